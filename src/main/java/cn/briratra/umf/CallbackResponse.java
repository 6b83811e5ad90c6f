/*
 * Empty class; the callback reply text comes from UmfClient.generateCallbackResponseData as a
 * fixed string.
 */
package cn.briratra.umf;

public class CallbackResponse {
}
