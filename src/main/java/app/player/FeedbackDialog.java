/*
 * Shows a title-less dialog where the user picks one of six fixed problem tags in a three-column
 * grid, edits prefilled text and submits both through a listener. onCreate sets up the window,
 * inflates the layout and calls initViews, which builds the tag list, the adapter and the click
 * handlers. Tapping a tag hands the selection to the adapter and turns the submit label white;
 * tapping submit reads the checked tag and its index and forwards them with the trimmed text.
 */
package app.player;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.StringUtils;
import app.common.util.ToastUtils2;

import com.dalvoro.beans.VodFeedbackEntry;
import com.moqi.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialog extends Dialog {
    private List<VodFeedbackEntry> vodFeedbacks = new ArrayList<>();
    FeedbackAdapter adapter;
    String selectedTag = "";
    String content = "";
    String initialText;
    OnFeedbackSubmitListener submitListener;

    public FeedbackDialog(Context context, String initialText) {
        super(context);
        this.initialText = initialText;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onTagSelected(TextView submitView, int index) {
        adapter.selectItem(vodFeedbacks, index);
        submitView.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * feedbackId starts at 1 and takes the index of the last checked entry in list order; with no
     * checked entry, selectedTag keeps its earlier value.
     */
    private void onSubmitClick(EditText editText, View view) {
        int feedbackId = 1;
        int size = vodFeedbacks.size();
        if (size > 0) {
            for (VodFeedbackEntry entry : vodFeedbacks) {
                if (entry.isCheck()) {
                    selectedTag = entry.getTitle();
                    feedbackId = entry.getIndex();
                }
            }
        }
        // Blocks submission with a toast while no tag has been chosen, and the listener is not
        // called.
        if (StringUtils.isEmpty(selectedTag)) {
            ToastUtils2.show("请选择标签");
            return;
        }
        content = editText.getText().toString().trim();
        // Submitting does not dismiss the dialog; closing it afterwards is left to the listener.
        if (submitListener != null) {
            submitListener.onSubmit(feedbackId, selectedTag, content);
        }
    }

    public void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        findViewById(R.id.tvCancel).setOnClickListener(v -> onCancelClick(v));
        // Each entry carries the id sent as tid on submit, 1 to 6 in display order, and starts
        // unchecked.
        vodFeedbacks.add(new VodFeedbackEntry("播放卡顿", 1, false));
        vodFeedbacks.add(new VodFeedbackEntry("片源错误", 2, false));
        vodFeedbacks.add(new VodFeedbackEntry("字幕有问题", 3, false));
        vodFeedbacks.add(new VodFeedbackEntry("画音不同步", 4, false));
        vodFeedbacks.add(new VodFeedbackEntry("进度拖动失败", 5, false));
        vodFeedbacks.add(new VodFeedbackEntry("无法播放", 6, false));

        EditText editText = findViewById(R.id.contentEdit);
        editText.setText(initialText);
        // initialText must not be null, because its length places the cursor at the end of the
        // prefilled text.
        editText.setSelection(initialText.length());
        adapter = new FeedbackAdapter(getContext(), vodFeedbacks);
        recyclerView.setAdapter(adapter);
        TextView submitView = findViewById(R.id.submitFeedback);
        // Set only after the adapter exists, because onTagSelected calls adapter.selectItem.
        adapter.setClickListener(index -> onTagSelected(submitView, index));
        submitView.setOnClickListener(v -> onSubmitClick(editText, v));
    }

    public void setSubmitListener(OnFeedbackSubmitListener listener) {
        this.submitListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features can't be requested once content
        // is added; the transparent background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.popup_feedback);
        initViews();
    }

    public interface OnFeedbackSubmitListener {
        void onSubmit(int tid, String tag, String content);
    }
}
