/*
 * Binds a phone number through three AuthRepository calls. Tapping the get-code text sends an SMS
 * code to the trimmed phone and, on success, starts a 60-second resend countdown. Tapping bind
 * verifies the entered code against the phone saved at that moment. The returned phone_token then
 * goes to bindPhone, which closes the dialog and sets the app-launched preference on a true
 * result. Each ApiObserver and the timer Disposable is added to one CompositeDisposable, which is
 * cleared in onDestroy.
 */
package com.allavik.allavik.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.allavik.data.UserPrefs;
import com.allavik.allavik.R;
import com.allavik.allavik.domain.LoginPhoneResponse;
import com.allavik.allavik.helper.RxUtils;
import com.allavik.allavik.helper.ToastUtils;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.repository.AuthRepository;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.WrapTextWatcher;

import java.util.concurrent.TimeUnit;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link BindPhoneDialogFragment#newInstance()} factory method to
 * create an instance of this fragment.
 */
public class BindPhoneDialogFragment extends DialogFragment implements View.OnClickListener{

    private HyperEditText mEtPhone;
    private HyperEditText mEtCode;
    private Button mBtnBind;
    private TextView mTvGetCode;
    /**
     * Phone captured when a code was requested; submitCode verifies and binds this value, not the
     * field's current text.
     */
    private String mPhone;

    /**
     * Current countdown stream, also registered in mCompositeDisposable.
     */
    private Disposable mDisposable;

    private AuthRepository mLoginRepository = new AuthRepository();
    /**
     * Holds every request observer and timer so onDestroy can dispose them together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BindPhoneDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Messages starting with errorCode become a generic failure toast, and other messages are
     * shown as given; a false result does nothing and the dialog stays open.
     */
    private void bindPhone(String phoneToken, String phone) {
        ApiObserver<Boolean> observer = new ApiObserver<Boolean>() {
            @Override
            protected void onFailure(String message) {
                if (message.startsWith("errorCode")) {
                    ToastUtils.show(getContext(), "绑定失败");
                } else {
                    ToastUtils.show(getContext(), message);
                }
            }

            @Override
            protected void onSuccess(Boolean data) {
                if (data) {
                    dismiss();
                    ToastUtils.show(getContext(), "绑定成功");
                    UserPrefs.getInstance().setAppLaunched(true);
                }
            }
        };

        mLoginRepository.bindPhone(phoneToken, phone, observer);
        // Registered so that clearing the composite in onDestroy disposes this request.
        register(observer);
    }

    /**
     * Any failure shows one fixed toast; only a successful send starts the resend countdown.
     */
    private void getSMSCode(String phone) {

        ApiObserver<Boolean> observer = new ApiObserver<Boolean>() {
            @Override
            protected void onFailure(String message) {
                ToastUtils.show(getContext(),"验证码发送失败");
            }

            @Override
            protected void onSuccess(Boolean data) {
                ToastUtils.show(getContext(),"验证码发送成功");
                setGetCodeState(true);
            }
        };

        mLoginRepository.sendSmsCode(phone, observer);
        register(observer);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BindPhoneDialogFragment.
     */
    public static BindPhoneDialogFragment newInstance() {
        Bundle args = new Bundle();
        BindPhoneDialogFragment fragment = new BindPhoneDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True starts the resend countdown, false disposes it without resetting the label.
     */
    private void setGetCodeState(boolean needTimer) {
        if(needTimer) {
            startTimer();
        }else {
            stopTimer();
        }
    }

    /**
     * interval emits 0, 1, 2 and so on, one second apart, starting after the first second: 0 shows
     * 60, 59 shows 1, and 60 restores the label and disposes the stream; an error also restores
     * the label.
     */
    private void startTimer() {
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong < 60) {
                            long count = 60 - aLong;
                            updateGetCodeTv(count);
                        } else {
                            updateGetCodeTv(-1);
                            stopTimer();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        updateGetCodeTv(-1);
                    }
                });

        register(mDisposable);
    }

    private void stopTimer() {
        RxUtils.disposeSafely(mDisposable);
    }

    /**
     * On success it passes the returned phone_token and mPhone to bindPhone; any failure shows one
     * fixed wrong-code toast.
     */
    private void submitCode(String code) {
        ApiObserver<LoginPhoneResponse> observer = new ApiObserver<LoginPhoneResponse>() {
            @Override
            protected void onFailure(String message) {
                ToastUtils.show(getContext(),"验证码错误");
            }

            @Override
            protected void onSuccess(LoginPhoneResponse data) {
                bindPhone(data.phone_token, mPhone);
            }
        };

        mLoginRepository.verifySmsCode(mPhone, code, observer);
        register(observer);
    }

    /**
     * A positive time shows the countdown and disables resending; zero or -1 re-enables the text
     * with its original label.
     */
    private void updateGetCodeTv(long time) {
        if(time > 0) {
            mTvGetCode.setText("重新获取(" + time + ")");
            mTvGetCode.setEnabled(false);
        }else {
            mTvGetCode.setText("获取验证码");
            mTvGetCode.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_bind_phone_bind:
                submitCode(mEtCode.getText().toString().trim());
                break;
            case R.id.tv_bind_phone_get_sms:
                // Saved here so the later bind uses the same phone the code was sent to.
                mPhone = mEtPhone.getText().toString().trim();
                getSMSCode(mPhone);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the window background so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can't be dismissed by back or outside taps; it closes itself on a successful
        // bind.
        setCancelable(false);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bind_phone_dialog_layout, container, false);
        mEtPhone = rootView.findViewById(R.id.et_bind_phone_dialog);
        mEtCode = rootView.findViewById(R.id.et_bind_phone_dialog_code);
        mBtnBind = rootView.findViewById(R.id.bt_bind_phone_bind);
        mTvGetCode = rootView.findViewById(R.id.tv_bind_phone_get_sms);
        // Both controls start disabled until the watchers below enable them.
        mBtnBind.setEnabled(false);
        mTvGetCode.setEnabled(false);
        mEtPhone.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (mEtPhone.getText() != null && !TextUtils.isEmpty(mEtPhone.getText().toString())){
                    // Get-code is enabled only for exactly 11 characters, counted on the untrimmed
                    // text.
                    if (mEtPhone.getText().toString().length() == 11){
                        mTvGetCode.setEnabled(true);
                    }else {
                        mTvGetCode.setEnabled(false);
                    }
                }else {
                    mTvGetCode.setEnabled(false);
                }
            }
        });
        mEtCode.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String code = mEtCode.getText().toString().trim();
                // Bind is enabled for an empty code or exactly 6 trimmed characters; 1 to 5 or 7
                // or more disable it.
                if (TextUtils.isEmpty(code) || code.length() == 6){
                    mBtnBind.setEnabled(true);
                }else {
                    mBtnBind.setEnabled(false);
                }
            }
        });
        mTvGetCode.setOnClickListener(this);
        mBtnBind.setOnClickListener(this);
        return rootView;
    }

    /**
     * Stops the countdown, then clears every registered request and timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        unSubscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Adds a request or timer to the shared container for disposal in onDestroy.
     */
    public void register(Disposable s){
        mCompositeDisposable.add(s);
    }

    /**
     * clear disposes all registered items while keeping the container usable.
     */
    public void unSubscribe() {
        mCompositeDisposable.clear();
    }
}
