/*
 * Shows a list of BottomSheetBean items in a RecyclerView inside a dialog pinned to the bottom of
 * the window at full width, with a slide animation style. The constructor inflates the layout and
 * binds the adapter immediately, so the list passed in is the one the adapter receives. Tapping an
 * item or the cancel text dismisses the dialog first and then reports to the optional
 * BottomSheetListener. Back press does not close it, because it is non-cancelable.
 */
package com.syrirex.ro.view.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrirex.ro.utils.StringUtils;
import com.syrirex.sdk.R;

import java.util.List;

public class BottomSheetDlg extends Dialog {

    private Context mContext;
    private TextView tvTitle, line, tvCancel;
    private RecyclerView recyclerView;
    private List<BottomSheetBean> sheetBeans;
    private BottomSheetAdapter adapter;

    /**
     * Read when a click happens, not at construction, so a listener set later through
     * setOnSheetListener is still used; while it is null, clicks only dismiss.
     */
    private BottomSheetListener listener;

    public BottomSheetDlg setOnSheetListener(BottomSheetListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Leaves listener null until setOnSheetListener is called.
     */
    public BottomSheetDlg(Context context, List<BottomSheetBean> sheetBeans) {
        super(context, R.style.dialogStyle);
        setCancelable(false);
        this.mContext = context;
        this.sheetBeans = sheetBeans;
        initView();
    }

    public BottomSheetDlg(Context context, List<BottomSheetBean> sheetBeans, BottomSheetListener listener) {
        super(context, R.style.dialogStyle);
        setCancelable(false);
        this.mContext = context;
        this.sheetBeans = sheetBeans;
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.dialog_bottom, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomInAndOutStyle);
        // MATCH_PARENT width with WRAP_CONTENT height lets the sheet span the screen and grow with
        // its rows.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        tvTitle = findViewById(R.id.tv_title);
        line = findViewById(R.id.line);
        tvCancel = findViewById(R.id.tv_cancel);
        recyclerView = findViewById(R.id.recyclerView);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSheetCancel();
                }
            }
        });
        initAdapter();
    }

    /**
     * Each item click dismisses before calling onSheetItem, so the listener runs after the dialog
     * has started closing.
     */
    private void initAdapter() {
        adapter = new BottomSheetAdapter(sheetBeans);
        adapter.setOnItemClickListener(new BottomSheetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BottomSheetBean bean) {
                dismiss();
                if (listener != null) {
                    listener.onSheetItem(bean);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null or empty title hides both the title and its divider line; a non-empty title shows
     * both.
     */
    public BottomSheetDlg setDlgTitle(String content) {
        if (tvTitle != null) {
            if (!StringUtils.isEmpty(content)) {
                tvTitle.setText(content);
                tvTitle.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Does nothing unless the context is an Activity, and does not call show a second time while
     * the dialog is already showing.
     */
    public void showDialog() {
        if (mContext != null && mContext instanceof Activity) {
            if (!this.isShowing()) {
                this.show();
            }
        }
    }

    public void cancelDialog() {
        if (mContext != null && mContext instanceof Activity) {
            if (this.isShowing()) {
                this.cancel();
            }
        }
    }

}
