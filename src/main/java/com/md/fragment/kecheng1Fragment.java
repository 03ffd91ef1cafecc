/*
 * Shows a course introduction, held in the fragment arguments, as HTML inside a WebView once the
 * view exists.
 */
package com.md.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.md.base.BaseFragment;
import com.md.yleducationuser.R;

/**
 * 课程简介: the course introduction (rich text) in a WebView.
 */
public class kecheng1Fragment extends BaseFragment {

    public kecheng1Fragment() {
    }

    public kecheng1Fragment(String courseInfo) {
        // Stored in the arguments Bundle, which is kept when the system recreates the fragment
        // through the empty constructor.
        Bundle bundle = new Bundle();
        bundle.putString("courseInfo", courseInfo);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kecheng1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing key gives an empty page.
        String courseInfo = getArguments().getString("courseInfo", "");
        WebView web = view.findViewById(R.id.web_kecheng1);
        // Loaded with a base URL so that relative links and images in the HTML resolve against it.
        web.loadDataWithBaseURL("http://web.example/", courseInfo, "text/html", "UTF-8", null);
    }
}
