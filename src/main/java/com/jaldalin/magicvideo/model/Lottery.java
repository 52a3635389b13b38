package com.jaldalin.magicvideo.model;

import java.io.Serializable;

/**
 * A prize of the lottery wheel (GetLotteryInfoList). The app only checks whether the list has
 * entries, so no field is read.
 */
public class Lottery implements Serializable {

	private static final long serialVersionUID = 1L;
}
