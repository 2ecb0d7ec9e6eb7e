package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.utils.ImageUtils;

/**
 * One intro page: a picture, a side figure, a title and a text, all given in the arguments
 * ("image" and "side_image" are ImageUtils names).
 */
public class IntroItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        ((ImageView) view.findViewById(R.id.ivImage)).setImageResource(ImageUtils.getImageByName(arguments.getString("image")));
        ((ImageView) view.findViewById(R.id.ivSideImage)).setImageResource(ImageUtils.getImageByName(arguments.getString("side_image")));
        ((TextView) view.findViewById(R.id.tvTitle)).setText(arguments.getString("title"));
        ((TextView) view.findViewById(R.id.tvText)).setText(arguments.getString("text"));
    }
}
