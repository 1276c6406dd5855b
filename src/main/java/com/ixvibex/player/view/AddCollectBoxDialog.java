/*
 * The positive button sends the trimmed name, the stored token and musicId to
 * APIClient.addCollectBox, and a single shared handler reads the JSON reply's Result code. Only
 * code 200 dismisses the dialog and notifies the callbacks. Every other code, a malformed body or
 * a network failure leaves the dialog open with a toast, or with nothing, so the user can edit the
 * name and try again. Either callback may be null; when both are given, both run.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixvibex.player.R;
import com.ixvibex.player.api.APIClient;
import com.ixvibex.player.helper.TokenHelper;
import com.ixvibex.player.ui.activity.CollectBoxListActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a name and creates a music box on the server. With a musicId other than -1 the new box
 * holds that song. On success it calls whichever callback it was given, so the list reloads.
 */
public class AddCollectBoxDialog extends Dialog {
    /**
     * Used for the toasts, the token lookup and the API call during the dialog's lifetime.
     */
    private Context context;
    /**
     * Sent unchanged to the server and also chooses which success toast appears.
     */
    private int musicId;
    private EditText editTextBoxName;
    private TokenHelper tokenHelper;
    /**
     * Either of the two callbacks may be null; the handler checks each one separately before
     * calling it.
     */
    private CollectBoxListActivity.UpdateActivityCallbackInterface updateActivityCallbackInterface;
    private CollectBoxListDialog.UpdateDialogCallbackInterface updateDialogCallbackInterface;

    public AddCollectBoxDialog(Context context, int theme, int musicId,
                               CollectBoxListActivity.UpdateActivityCallbackInterface updateActivityCallbackInterface,
                               CollectBoxListDialog.UpdateDialogCallbackInterface updateDialogCallbackInterface) {
        super(context, theme);
        this.context = context;
        this.musicId = musicId;
        this.updateActivityCallbackInterface = updateActivityCallbackInterface;
        this.updateDialogCallbackInterface = updateDialogCallbackInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_collect_box);
        // A tap outside closes the dialog the same way the negative button does.
        setCanceledOnTouchOutside(true);

        tokenHelper = new TokenHelper(context);
        editTextBoxName = (EditText) findViewById(R.id.editText_box_name);
        Button negativeButton = (Button) findViewById(R.id.negativeButton_add_box);
        Button positiveButton = (Button) findViewById(R.id.positiveButton_add_box);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty: "   " becomes length 0 and
                // gets the prompt toast.
                String name = editTextBoxName.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(context, "请输入音乐盒名称", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog stays open while the request runs; addCollectBoxResponseHandler
                    // gets the reply.
                    APIClient.addCollectBox(context, tokenHelper.getToken(), name, musicId, addCollectBoxResponseHandler);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * One handler instance serves every tap on the positive button; only Result 200 closes the
     * dialog.
     */
    private AsyncHttpResponseHandler addCollectBoxResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // A body that is not a JSON object, or that has no Result field, throws
                // JSONException and is only logged, so the user sees no message.
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                switch (jsonObject.getInt("Result")) {
                    case 200:
                        // Dismissed first; the toast uses the dialog's context, not the dialog, so
                        // it still shows after the dialog closes.
                        dismiss();
                        Toast.makeText(context, musicId == -1 ? "新建音乐盒成功" : "新建音乐盒并收藏成功", Toast.LENGTH_SHORT).show();
                        // The activity list callback runs before the dialog callback when both are
                        // set.
                        if (updateActivityCallbackInterface != null) {
                            updateActivityCallbackInterface.updateList();
                        }
                        if (updateDialogCallbackInterface != null) {
                            updateDialogCallbackInterface.onSuccess();
                        }
                        break;
                    // Codes 101 to 103 mean the name is too long, the song id is bad, or the user
                    // is not signed in; each shows its toast and keeps the dialog open.
                    case 101:
                        Toast.makeText(context, "音乐盒名称不能超过50个字符", Toast.LENGTH_SHORT).show();
                        break;
                    case 102:
                        Toast.makeText(context, "错误舞曲ID", Toast.LENGTH_SHORT).show();
                        break;
                    case 103:
                        Toast.makeText(context, R.string.un_login, Toast.LENGTH_SHORT).show();
                        break;
                    // Any other code, including ones the server adds later, shows the generic
                    // failure toast.
                    default:
                        Toast.makeText(context, "新建音乐盒失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Covers transport and HTTP errors; the typed name stays in the field, so retrying
            // takes only another tap.
            Toast.makeText(context, R.string.network_is_fail, Toast.LENGTH_SHORT).show();
        }
    };
}
