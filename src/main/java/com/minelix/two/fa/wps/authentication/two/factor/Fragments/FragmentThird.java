/*
 * Shows the fragment_third layout as an intro page; unlike the other two pages it has no factory
 * and is built with its constructor.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.minelix.two.fa.wps.authentication.two.factor.R;

/**
 * Intro page three.
 */
public class FragmentThird extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_third, container, false);
    }
}
