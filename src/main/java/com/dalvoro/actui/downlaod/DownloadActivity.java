package com.dalvoro.actui.downlaod;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jnyueznet.ldangsp.R;

/** The downloads screen: its title (nothing in the app downloads or says more of it). */
public class DownloadActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so layout params on the root of page_title are dropped;
        // setContentView supplies its own.
        TextView title = (TextView) getLayoutInflater().inflate(R.layout.page_title, null);
        title.setText("下载");
        setContentView(title);
    }
}
