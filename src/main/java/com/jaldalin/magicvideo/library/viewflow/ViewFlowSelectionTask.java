/*
 * Applies the ViewFlow's pendingSelection through updateSelection, reading the field when run
 * rather than when the task is created.
 */
package com.jaldalin.magicvideo.library.viewflow;

class ViewFlowSelectionTask
        implements Runnable
{
    final ViewFlow viewFlow;

    ViewFlowSelectionTask(ViewFlow viewFlow)
    {
        this.viewFlow = viewFlow;
    }

    @Override
    public void run()
    {
        this.viewFlow.updateSelection(this.viewFlow.pendingSelection);
    }
}
