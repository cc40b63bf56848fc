/*
 * Commands the client can send; login's name is sent as the command value.
 */
package app.tcp;

public enum Command {
    login

}
