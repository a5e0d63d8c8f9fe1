package com.elnovia.android.tools;

/**
 * The web mailbox of an e-mail address, opened so the user can read the code or activation mail.
 */
public class MailboxUtils {

    /** Web mail of the address's provider: the well-known ones by name, else mail.<domain>. */
    public static String getMailboxUrl(String email) {
        if (email == null || email.indexOf('@') < 0) {
            return "";
        }
        String domain = email.substring(email.lastIndexOf('@') + 1).trim().toLowerCase();
        switch (domain) {
            case "qq.com":
            case "foxmail.com":
                return "https://mail.qq.com";
            case "gmail.com":
                return "https://mail.google.com";
            case "hotmail.com":
            case "outlook.com":
            case "live.com":
                return "https://outlook.live.com";
            case "sina.com":
            case "sina.cn":
                return "https://mail.sina.com.cn";
            case "sohu.com":
                return "https://mail.sohu.com";
            case "139.com":
                return "https://mail.10086.cn";
            default:
                return "https://mail." + domain;
        }
    }
}
