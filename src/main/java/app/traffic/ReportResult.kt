/*
 * The three outcomes of a traffic report, as the repository maps the server's HTTP answer.
 */
package app.traffic

/** How the traffic server answered a report. */
sealed class ReportResult {
    object Added : ReportResult()
    /** The server takes one report per device every five minutes. */
    object Limit5Min : ReportResult()
    object Fail : ReportResult()
}
