/*
 * Callback that receives a selected wheel position as an int.
 */
package cn.melreza.app.gansu.listener;

public interface OnWheelSelectedListener {
    void onItemSelectedListener(int position);
}
