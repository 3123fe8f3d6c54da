/*
 * Collects a video problem report made of a problem type, picked from six fixed tags in a
 * two-column grid, plus a free-text field. setupView fills the entries, attaches
 * FeedbackTypeAdapter and sends tag taps to the adapter's updateSelection, which sets the check
 * flags that the submit handler later reads. Submitting needs a checked tag, then sends that tag's
 * index and the trimmed text to DetailViewModel and closes.
 */
package app.player;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.StringUtils;
import app.common.ToastUtils2;

import com.dalvoro.actui.videodetail.DetailViewModel;
import com.dalvoro.beans.VideosEntity;
import com.dalvoro.beans.VodFeedbackEntry;
import com.moqi.sdk.R;

import java.util.ArrayList;
import java.util.List;

// 反馈视频问题
public class VideoFeedbackDialog extends Dialog {
    public DetailViewModel viewModel;
    public VideosEntity video;
    public List<VodFeedbackEntry> entries = new ArrayList<>();
    public FeedbackTypeAdapter adapter;

    public String selectedTitle = "";
    /**
     * Starting value only; the submit path checks selectedTitle, which is set together with this
     * index from a checked entry.
     */
    public int selectedIndex = 1;
    public String content = "";

    public VideoFeedbackDialog(Context context, DetailViewModel viewModel, VideosEntity video) {
        super(context);
        this.viewModel = viewModel;
        this.video = video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_feedback);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.iv_cancel).setOnClickListener(view -> onCancelClick(view));

        // 设置视图
        setupView();
    }

    // 设置对话框视图
    public void setupView() {
        // For a video whose type_pid is 1, the content field is prefilled with its title and a
        // trailing space, so typed text follows the title.
        if (video != null && video.getType_pid() == 1) {
            EditText inviteInput = findViewById(R.id.et_content);
            inviteInput.setText(video.getTitle() + " ");
        }

        List<String> list = new ArrayList<>();
        list.add("播放卡顿");
        list.add("片源错误");
        list.add("字幕有问题");
        list.add("画音不同步");
        list.add("进度拖动失败");
        list.add("无法播放");

        for (int i = 0; i < list.size(); i++) {
            VodFeedbackEntry entry = new VodFeedbackEntry();
            entry.setTitle(list.get(i));
            // Indices are 1-based in list order, so the fourth type is sent as 4; submitFeedback
            // receives this index, not the title.
            entry.setIndex(i + 1);
            entries.add(entry);
        }

        RecyclerView recyclerView = findViewById(R.id.rv_list);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedbackTypeAdapter(getContext(), entries);
        recyclerView.setAdapter(adapter);

        // The tapped position also serves as the index into entries, because the adapter was built
        // from this same list.
        adapter.setListener(index -> onTypeSelected(index));
        findViewById(R.id.tv_confirm).setOnClickListener(view -> onSubmitClick(view));
    }

    // 选择类型
    private void onTypeSelected(int index) {
        adapter.updateSelection(entries, index);
    }

    // 提交
    private void onSubmitClick(View view) {
        EditText inviteInput = findViewById(R.id.et_content);
        if (entries.size() > 0) {
            // If several entries are checked, the last one in list order wins, because each match
            // overwrites the one before.
            for (VodFeedbackEntry entry : entries) {
                if (entry.isCheck()) {
                    selectedTitle = entry.getTitle();
                    selectedIndex = entry.getIndex();
                }
            }
        }
        // When nothing is checked, selectedTitle stays empty, so a toast asks for a tag and the
        // dialog stays open.
        if (StringUtils.isEmpty(selectedTitle)) {
            ToastUtils2.show("请选择标签");
            return;
        }
        // The text may be empty; only the tag is required before submitting.
        content = inviteInput.getText().toString().trim();

        viewModel.submitFeedback(selectedIndex, content, "");
        dismiss();
    }

    // 取消
    private void onCancelClick(View view) {
        dismiss();
    }
}
