package com.jaldalin.magicvideo.library.viewflow;

/**
 * Provides mapping between page numbers and their titles.
 */
public interface TitleProvider {
	
	/**
	 * Get title
	 * 
	 * @param position
	 *            of view inside application
	 * @return title which is associated with current position
	 */
	public String getTitle(int position);
}
