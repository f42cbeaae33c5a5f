/*
 * Holds a shared pattern that matches one whitespace character, including newlines.
 */
package app.news.update

val whitespacePattern = Regex("\\s|\\n")
