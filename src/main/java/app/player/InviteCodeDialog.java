/*
 * Shows an invite-code dialog with a fixed block of rule text above the input and passes a
 * non-blank code to MineViewModel. onCreate sets up the window and the close button, then
 * showRules builds the rule entries, shows them in a one-column grid through FeedbackAdapter2 and
 * wires the confirm button. Confirm trims the input, stays open when nothing is left, and
 * otherwise submits with this dialog as an argument and dismisses.
 */
package app.player;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.actui.mine.MineViewModel;
import com.dalvoro.beans.VodFeedbackEntry;
import com.moqi.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class InviteCodeDialog extends Dialog {

    public List<VodFeedbackEntry> entries = new ArrayList<>();
    public EditText inviteInput;
    public MineViewModel viewModel;
    public Context context;
    public FeedbackAdapter2 adapter;

    public String inviteCode = "";

    public InviteCodeDialog(Context context, MineViewModel viewModel) {
        super(context);
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so this runs ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_code);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.iv_cancel).setOnClickListener(view -> onCancelClick(view));

        // 添加提示信息
        showRules();
    }

    // 添加提示信息
    public void showRules() {
        List<String> list = new ArrayList<>();
        list.add("说明：");
        list.add("1、不能填写自己的邀请码");
        list.add("2、输入好友邀请码绑定后将无法更改");
        list.add("3、填写成功后，您的好友将获得邀请奖励");
        list.add("4、仅24小时内新用户才能绑定邀请码");
        // Each line gets a 1-based index in list order, so the header line is 1 and the fourth
        // rule is 5.
        for (int i = 0; i < list.size(); i++) {
            VodFeedbackEntry entry = new VodFeedbackEntry();
            entry.setTitle(list.get(i));
            entry.setIndex(i + 1);
            entries.add(entry);
        }

        RecyclerView recyclerView = findViewById(R.id.rv_list);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedbackAdapter2(context, entries);
        recyclerView.setAdapter(adapter);
        inviteInput = findViewById(R.id.et_content);

        // The confirm handler is attached here rather than in onCreate, so it exists only after
        // showRules has run.
        findViewById(R.id.tv_confirm).setOnClickListener(view -> onConfirmClick(view));
    }

    private void onConfirmClick(View view) {
        inviteInput = findViewById(R.id.et_content);
        inviteCode = inviteInput.getText().toString().trim();

        // 输入框验证
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }

        // 提交代码绑定邀请
        viewModel.submitInviteCode(this, inviteCode);

        // Dismissal happens as soon as the submit call returns, without waiting for any result
        // from it.
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }
}
