/*
 * Empty abstract base that TcfConsentModel and TcfDefaultConsent extend.
 */
package tcf.consent

abstract class TcfBase
