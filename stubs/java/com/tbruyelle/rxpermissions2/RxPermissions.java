package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions (library not served for the support library): answers true at once
 * when every permission is already granted, else asks the user through a headless fragment and
 * answers whether all were granted.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Observable.just(true);
        }
        // Unlike RxPermissions, which asks only once the returned Observable is subscribed, this
        // stub adds the fragment and asks as soon as request is called.
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        return fragment.result;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(getArguments().getStringArray("permissions"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
            result.onNext(granted);
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
