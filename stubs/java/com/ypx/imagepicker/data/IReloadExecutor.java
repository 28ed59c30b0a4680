// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.data;

/**
 * Handle a presenter gets to refresh the picker grid. The stand-in picker has no grid.
 */
public interface IReloadExecutor {
}
