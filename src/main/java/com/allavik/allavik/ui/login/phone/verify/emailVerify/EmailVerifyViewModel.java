/*
 * Adds nothing but a constructor; the email verification screen uses only the loading and toast
 * streams it inherits.
 */
package com.allavik.allavik.ui.login.phone.verify.emailVerify;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.repository.AuthRepository;

public class EmailVerifyViewModel extends BaseViewModel {

    public EmailVerifyViewModel() {
        new AuthRepository();
    }

}
