/*
 * Shows a full-screen dialog whose only content is an image chosen by the payment outcome, and
 * tapping the image closes it. The constructor builds the image view first and then the dialog
 * that wraps it, so show and cancel can be called any time after construction. Both check whether
 * the dialog is showing, so repeated calls do nothing.
 */
package com.orange.independent;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jjud.forstarriver.R;

import main.opalyer.rbrs.utils.ScreenUtils;

public class PayResultDialog {

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAIL = 0;

    private ImageView convertView;
    private Context mContext;
    private Dialog dialog;

    public PayResultDialog(Context context, int type) {
        this.mContext = context;
        initView(type);
        initDialog();
    }

    private void initView(int type) {
        convertView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.pay_result_layout, null);
        // Any type other than TYPE_SUCCESS gets the failure image, not just TYPE_FAIL.
        if (type == TYPE_SUCCESS)
            convertView.setImageResource(R.drawable.buysuess);
        else
            convertView.setImageResource(R.drawable.buyfail);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cancel();
            }
        });
    }

    private void initDialog() {
        dialog = new Dialog(mContext, R.style.Theme_dialog);
        dialog.setContentView(convertView);
        // Width and height come from ScreenUtils, so the dialog covers the whole screen. The
        // changed params only take effect once they are passed back through setAttributes below.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);
        lp.height = ScreenUtils.getScreenHeight(mContext);
        dialog.setCancelable(true);
        dialog.getWindow().setAttributes(lp);
    }

    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void cancel() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }
}
