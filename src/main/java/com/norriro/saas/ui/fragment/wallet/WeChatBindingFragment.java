package com.norriro.saas.ui.fragment.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norriro.saas.AppConfig;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ThirdAuthRequester;
import com.norriro.saas.entities.api.thirdauth.ThirdAuthInfoEntity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.PopupHelper;
import com.norriro.xinshengdaxue.wxapi.WXEntryActivity;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import rx.Subscriber;

/**
 * Binds a WeChat account for withdrawals, the way the settings screen does: WeChat signs in, its
 * code is bound to the user, and the host finishes with RESULT_OK.
 */
public class WeChatBindingFragment extends BasicFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wechat_binding, container, false);
        view.findViewById(R.id.button_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the WeChat app this only tells the user so.
                WXEntryActivity.loginWeiXin(getBasicActivity(), WXEntryActivity.getIWXAPI());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.wallet_bind_wechat));
    }

    /**
     * WeChat's sign-in answer, posted on the bus by WXEntryActivity.
     */
    @Subscribe
    public void handleWeChatResp(BaseResp resp) {
        if (resp != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                bindWeChat(((SendAuth.Resp) resp).code, AppConfig.getInstance().getWeixinId());
            } else {
                PopupHelper.getInstance().show(getContext(), R.mipmap.pop_ic_warn, R.string.errcode_failure, 0);
            }
        }
    }

    private void bindWeChat(String code, String state) {
        ThirdAuthRequester.getInstance().loginByWechat(code, state, new Subscriber<ThirdAuthInfoEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ThirdAuthInfoEntity entity) {
                if (entity != null && entity.code == 1) {
                    PopupHelper.getInstance().show(getContext(), R.mipmap.pop_ic_success, R.string.bind_success, 0);
                    getBasicActivity().setResult(Activity.RESULT_OK);
                    getBasicActivity().finish();
                } else {
                    PopupHelper.getInstance().show(getContext(), R.mipmap.pop_ic_warn, R.string.bind_failure, 0);
                }
            }
        });
    }
}
