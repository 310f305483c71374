package model;

/**
 * Body of the token refresh; the device travels in the X-Device-Id header.
 */
public final class DeviceRequest extends BaseRequest {
}
