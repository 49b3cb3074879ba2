/*
 * Shows a cash-coupon screen whose only action is a back button; tapping it posts
 * SwitchFragmentMessage("onback", "") on the default EventBus, so any subscriber can switch back
 * to the previous view.
 */
package com.sdk.leoapplication.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.greenrobot.eventbus.EventBus;

public class PayCashCouponFragment extends Fragment implements View.OnClickListener{
    public static PayCashCouponFragment newInstance(){
        return new PayCashCouponFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attach because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(),"zr_charge_list_cashcoupon"),container,false);

        ImageView back = view.findViewById(getViewId("back_pay"));
        back.setOnClickListener(this);

        return view;
    }

    /**
     * Looks up ids by resource name using the fragment's context.
     */
    public int getViewId(String name) {
        return ResourcesUtil.getViewId(getContext(), name);
    }

    @Override
    public void onClick(View v) {
        // Resolves "back_pay" again through the SDK's application context to match the clicked
        // view.
        if (v.getId() == ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "back_pay")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("onback",""));
        }
    }
}
