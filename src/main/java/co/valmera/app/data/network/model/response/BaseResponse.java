package co.valmera.app.data.network.model.response;

/**
 * The base of responses that declare their own status, data and message fields.
 */
public class BaseResponse {
}
