/*
 * Declares a callback that receives an integer code for an SMS attempt.
 */
package com.velnera.tornadofoods.helper;

public interface SmsSentInterface {
   void smsSent(int code);
}
