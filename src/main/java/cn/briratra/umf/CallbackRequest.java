/*
 * Abstract base type for callback payloads that UmfClient verifies and then parses from JSON.
 */
package cn.briratra.umf;

public abstract class CallbackRequest extends Response {
}
