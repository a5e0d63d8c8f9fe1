/*
 * Declares the OPPO push data-message service, inheriting all behaviour from
 * DataMessageCallbackService.
 */
package com.elnovia.android.module.push;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoMessageService  extends DataMessageCallbackService {
}
