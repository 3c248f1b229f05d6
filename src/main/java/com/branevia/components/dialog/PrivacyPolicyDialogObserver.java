package com.branevia.components.dialog;

/**
 * 描述:  隐私政策回调 <br>
 */

public interface PrivacyPolicyDialogObserver {

    /**
     * 同意
     */
    void _onAgree();

}
