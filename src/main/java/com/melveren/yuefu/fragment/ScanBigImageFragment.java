package com.melveren.yuefu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.fenrolor.yuefu.R;
import com.renvoria.album.view.MatrixImageView;

public class ScanBigImageFragment extends Fragment {

	public final static String PHOTOINFO = "photoInfo";
	private View parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_image, null);
		iniImageView();
		return parent;
	}

	private void iniImageView() {
		MatrixImageView imageView = (MatrixImageView) parent
				.findViewById(R.id.imageView);
		// Needs a PhotoInfo under PHOTOINFO in the arguments. Without an arguments bundle this
		// throws NullPointerException.
		PhotoInfo photoInfo = (PhotoInfo) getArguments().getSerializable(
				PHOTOINFO);
		MultiUtils.disPlay(imageView, photoInfo, 0);
		imageView
				.setOnSingleTapListener(new MatrixImageView.OnSingleTapListener() {

					@Override
					public void onSingleTap() {
						// A single tap acts as Back. The check covers a tap after the fragment is
						// detached.
						if (getActivity() != null) {
							getActivity().onBackPressed();
						}

					}
				});
	}

}
