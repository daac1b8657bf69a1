/*
 * Translates a numeric API error code into text. Some codes read localized strings through the
 * application instance, others return fixed uppercase constants or Chinese literals, and code 0
 * returns "SUCCESS".
 */
package com.allavik.allavik.net.error;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;

public class ErrorMessages {

    public static String errorMessage(int errorCode) {
        // The empty initial value is always replaced, because the default branch covers every code
        // that is not listed.
        String errorMessage = "";

        switch (errorCode) {
            case 0:
                errorMessage = "SUCCESS";
                break;
            case 1:
                errorMessage = AllavikApplication.getInstance().getString(R.string.api_error_no_match_found);
                break;
            case 2:
                errorMessage = AllavikApplication.getInstance().getString(R.string.api_error_token_verification_error);
                break;
            case 3:
                errorMessage = AllavikApplication.getInstance().getString(R.string.api_error_password_mismatch);
                break;
            // Codes 5, 7, 8 and 12 return constant names rather than string resources, so their
            // text does not follow the app's locale.
            case 5:
                errorMessage = "IM_ID_OVERRIDDEN_ERROR";
                break;
            case 7:
                errorMessage = "IM_ID_DOES_NOT_EXIST_ERROR";
                break;
            case 8:
                errorMessage = "INVALID_INPUT_ERROR";
                break;
            case 9:
                errorMessage = AllavikApplication.getInstance().getString(R.string.api_error_user_profile_inexistence);
                break;
            case 10:
                errorMessage = AllavikApplication.getInstance().getString(R.string.api_error_secret_token_authentication_error);
                break;
            case 11:
                errorMessage = AllavikApplication.getInstance().getString(R.string.api_error_email_deliver_error);
                break;
            case 12:
                errorMessage = "WRONG_OLD_PASSWORD_ERROR";
                break;
            case 13:
                errorMessage = AllavikApplication.getInstance().getString(R.string.api_error_easemob_id_created_error);
                break;
            case 14:
                // Codes 14, 19, 20 and 31 return hard-coded Chinese text whatever the device
                // language is.
                errorMessage = "敏感字符";
                break;
            case 19:
                errorMessage = "服务器数据库异常";
                break;
            case 20:
                errorMessage = "数据上传失败";
                break;
            case 31:
                errorMessage = "手机号已经被绑定";
                break;

            // Unlisted values land here, such as 4, 6, 15 to 18, 21 to 30 and any negative code.
            // For example, 4 returns "errorCode :4".
            default:
                errorMessage = "errorCode :" + errorCode;
                break;
        }

        return errorMessage;
    }
}
