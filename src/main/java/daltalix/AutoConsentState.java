/*
 * Result of automatic consent handling; its ordinal goes into event payloads.
 */
package daltalix;

public enum AutoConsentState {
  SUCCESS,
  INVALID_PRECONDITION_DATA,
  INVALID_PROCESSING_DATA,

}
