package app.core.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jnyueznet.ldangsp.R;

/** The mine tab of the "hema" template: its title (nothing in the app says more of it). */
public class MineAltFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // page_title's root must be a TextView for this cast. attachToRoot is false because the
        // fragment manager attaches the returned view.
        TextView title = (TextView) inflater.inflate(R.layout.page_title, container, false);
        title.setText("我的");
        return title;
    }
}
