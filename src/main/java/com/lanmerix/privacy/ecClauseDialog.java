package com.lanmerix.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.lanmerix.gog2.R;

/**
 * The user agreement, shown on the given layout. ids holds the agree and the disagree button;
 * both report to the ClauseListener with the state of the tick box. The agreement is kept in
 * SharedPreferences.
 */
public class ecClauseDialog extends Dialog {
    private static final String PREFS = "privacy";
    private static final String AGREED = "agreed";
    private ClauseListener mListener;

    public interface ClauseListener {
        void onClickAgree(View v, ecClauseDialog dialog, boolean check);
    }

    public ecClauseDialog(Context context, int layout, int[] ids) {
        super(context);
        setContentView(layout);
        setCancelable(false);
        final CheckBox check = findViewById(R.id.clause_check);
        for (int id : ids) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onClickAgree(v, ecClauseDialog.this, check.isChecked());
                }
            });
        }
    }

    public void setOnClickListener(ClauseListener listener) {
        mListener = listener;
    }

    /** True once the agreement has been accepted, so it need not be shown again. */
    public boolean isShowClauseDialog() {
        return prefs().getBoolean(AGREED, false);
    }

    public void SavePrivacyInfo() {
        prefs().edit().putBoolean(AGREED, true).apply();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
