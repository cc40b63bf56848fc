/*
 * Lists the HTTP request verbs GET, POST and PUT as constants.
 */
package enums;

public enum HttpMethod {
  GET,
  POST,
  PUT,
}
