/*
 * Shows a bottom sheet with camera and gallery options and reports the choice as a boolean, true
 * for camera and false for gallery.
 */
package cn.melreza.app.gansu.pop;

import android.content.Context;
import android.view.View;

import cn.melreza.app.gansu.R;

import com.lxj.xpopup.core.BottomPopupView;

public class ChoosePhotoPop extends BottomPopupView {
  OnItemClickedListenner onItemClickedListenner;

  public void setOnItemClickedListenner(OnItemClickedListenner onItemClickedListenner) {
    this.onItemClickedListenner = onItemClickedListenner;
  }

  public interface OnItemClickedListenner {
    void onItemClick(boolean isCamera);
  }

  public ChoosePhotoPop(Context context) {
    super(context);
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    findViewById(R.id.tv_camera).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // With no listener set, a tap does nothing and the sheet stays open; otherwise the
        // listener runs before dismissal.
        if(onItemClickedListenner!=null){
          onItemClickedListenner.onItemClick(true);
          dismiss();
        }
      }
    });
    findViewById(R.id.tv_gallery).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if(onItemClickedListenner!=null){
          onItemClickedListenner.onItemClick(false);
          dismiss();
        }
      }
    });
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.choose_photo_pop_item;
  }
}
