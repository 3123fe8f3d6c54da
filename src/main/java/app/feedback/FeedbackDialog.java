/*
 * Lets the user write feedback text, optionally attach one image, and submit both to the server
 * from a dialog owned by a FeedbackActivity. A picked image reaches the dialog only as a
 * FeedbackFileEvent on the RxBus subscription made in onCreate. The image is previewed, compressed
 * off the main thread and uploaded, and the returned URL is kept in imgUrl. submitFeedback reads
 * imgUrl later, so an image is attached only if its upload has already finished. dismiss removes
 * the bus subscription, so closing through it stops file events.
 */
package app.feedback;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import common.network.ApiObserver;
import common.network.ApiService;
import app.core.util.ImageLoader;
import app.core.util.Logger;
import app.core.util.VideoFormatter;
import common.util.compress.ImageCompressor;
import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.RxSubscriptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvoro.actui.feedback.FeedbackActivity;
import com.dalvoro.beans.BaseBean;
import com.dalvoro.beans.FeedbackFileEvent;
import com.dalvoro.beans.UploadImgResp;
import com.moqi.sdk.R;

import java.io.File;
import java.util.HashMap;

public class FeedbackDialog extends Dialog {

    /**
     * The owning screen. It is used for the storage permission check, colour resources, hiding the
     * keyboard and reloading the feedback list after a submit.
     */
    public FeedbackActivity activity;
    /**
     * Bus subscription made by subscribeFileEvents; it is kept so dismiss can remove it from
     * RxSubscriptions.
     */
    public Disposable subscription;
    /**
     * URL of the last successfully uploaded image, or null until an upload succeeds. A failed
     * upload leaves the previous value in place.
     */
    public String imgUrl;
    /**
     * Looked up at the end of onCreate; the text watcher restyles it and switches whether it can
     * be clicked.
     */
    public TextView submitButton;

    public FeedbackDialog(FeedbackActivity activity) {
        super(activity);
        this.activity = activity;
    }


    /**
     * Hands the compressed file straight to uploadImage; it runs on the main thread, called from
     * compressAndUpload.
     */
    private void uploadCompressed(File compressed) throws Exception {
            Logger.debug("=======>>> ${it.message}");
            uploadImage(compressed);
    }

    private void onSubmitClick(View view) {
        submitFeedback();
    }

    /**
     * Hides the soft keyboard before dismissing, while the dialog's window still exists.
     */
    private void onCloseClick(View view) {
        KeyboardUtils.hideSoftInput(getWindow());
        dismiss();

    }

    /**
     * Only asks the activity to check storage permission; the chosen file comes back later as a
     * FeedbackFileEvent through subscribeFileEvents.
     */
    private void onPickImageClick(View view) {
        activity.checkStoragePermission();
    }


    /**
     * Shows the picked file in the image slot at once and then starts compression and upload, so
     * the preview does not wait for the network.
     */
    private void showSelectedFile(FeedbackFileEvent feedbackFileEvent) throws Exception {
        ImageLoader.INSTANCE.loadFile(findViewById(R.id.iv_image),feedbackFileEvent.getFile());
        compressAndUpload(feedbackFileEvent.getFile());

    }

    @SuppressLint("CheckResult")
    public void compressAndUpload(File file) {

        new ImageCompressor(activity)
                .compress(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(compressed -> {
                    uploadCompressed(compressed);
                });
    }

    @Override
    public void dismiss() {
        RxSubscriptions.remove(subscription);
        super.dismiss();
    }


    /**
     * Greys out the submit button and makes it unclickable whenever the text becomes empty, for
     * example after the last character is deleted, and restores it on the first typed character.
     * It only fires on edits, so the button's starting look comes from the layout.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                submitButton.setBackgroundResource(R.drawable.lib_selected_rect_bg);
                submitButton.setTextColor(activity.getResources().getColor(R.color.color_font_select_bg));
                submitButton.setClickable(false);
            }else {
                submitButton.setBackgroundResource(R.drawable.lib_bt_bg);
                submitButton.setTextColor(activity.getResources().getColor(R.color.white));
                submitButton.setClickable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    public final void submitFeedback() {
        // The field is made unclickable for the whole request and becomes clickable again only in
        // onSuccess.
        EditText feedbackContentEt = findViewById(R.id.feedbackContentEt);
        feedbackContentEt.setClickable(false);
        String feedbackContent = feedbackContentEt.getText().toString();
        // Guards a tap on submit before any edit has run the watcher.
        if (TextUtils.isEmpty(feedbackContent)) {
            ToastUtils.showShort("反馈内容不能为空");
            return;
        }
        // type, vod_id and vod_map_id are always sent as "0". img_url is added only once an upload
        // has set imgUrl, so a submit made during an upload goes out without the image.
        HashMap<String , String> params = new HashMap<>();
        params.put("content", feedbackContent);
        params.put("type","0");
        params.put("vod_id","0");
        params.put("vod_map_id","0");
        if (!TextUtils.isEmpty(imgUrl)){
            params.put("img_url", imgUrl);
        }

        // The request is fired and the dialog is dismissed straight away without waiting for it;
        // the callbacks still run afterwards and use the activity.
        ApiService.getInstance()
                .submitFeedback(null,params)
                .subscribe(new ApiObserver<BaseBean>() {
                    @NonNull
                    @Override
                    public Class<BaseBean> getDataClass() {
                        return BaseBean.class;
                    }

                    @Override
                    public void onFailure(@NonNull String reason) {
                        super.onFailure(reason);
                        Logger.debug("========>>>> $reason");
                        ToastUtils.showShort("提交失败，请稍后再试");
                    }

                    @Override
                    public void onSuccess(BaseBean feedbackResp) {
                        feedbackContentEt.setClickable(true);

                        if (VideoFormatter.INSTANCE.isSuccess(feedbackResp.getCode())){

                            ToastUtils.showShort("提交成功");

                        }else {
                            ToastUtils.showShort(feedbackResp.getMessage());
                        }

                        activity.loadFeedback(true,true);
                    }

                });

        // Runs right after the request is subscribed, not after it finishes.
        KeyboardUtils.hideSoftInput(activity);
        dismiss();

    }

    public void subscribeFileEvents() {
        // Events are delivered on the main thread because showSelectedFile touches views; each
        // call replaces the stored subscription.
        subscription = RxBus.getDefault()
                .toObservable(FeedbackFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    showSelectedFile(it);
                });
        RxSubscriptions.add(subscription);
    }

    @SuppressLint("CheckResult")
    public void uploadImage(File file) {

        // Only a success code updates imgUrl; an error code or a failed request leaves it as it
        // was.
        ApiService.getInstance().uploadFile(file,1).subscribe(new ApiObserver<UploadImgResp>(){
            @NonNull
            @Override
            public Class<UploadImgResp> getDataClass() {
                return UploadImgResp.class;
            }

            @Override
            public void onSuccess(UploadImgResp uploadImgResp) {
                super.onSuccess(uploadImgResp);
                if (VideoFormatter.INSTANCE.isSuccess(uploadImgResp.getCode())){
                    imgUrl = uploadImgResp.getResult().getUrl();
                }
            }
        });


    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws. The
        // transparent window background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_feedback_dialog);

        // Taps outside do not close the dialog; the close button and a submit both go through
        // dismiss.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.submitBtn).setOnClickListener(view -> onSubmitClick(view));
        findViewById(R.id.closeDialogBtn).setOnClickListener(view -> onCloseClick(view));
        findViewById(R.id.iv_image).setOnClickListener(view -> onPickImageClick(view));

        EditText et = findViewById(R.id.feedbackContentEt);
        et.addTextChangedListener(textWatcher);
        // Subscribes in every onCreate, so a picked file can arrive at any time while the dialog
        // is shown.
        subscribeFileEvents();
        // Assigned after the watcher is attached; this works because the watcher only fires on
        // later edits.
        submitButton = findViewById(R.id.submitBtn);
    }


}
