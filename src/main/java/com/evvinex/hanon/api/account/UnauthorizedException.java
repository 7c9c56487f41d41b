/*
 * Checked exception that carries an extra msg field beside the standard message. msg stays null
 * with the cause-only constructor; with (cause, msg), getMessage comes from the cause, not from
 * msg.
 */
package com.evvinex.hanon.api.account;

public class UnauthorizedException extends Exception
{

    String msg;

    public UnauthorizedException(String msg)
    {
        super(msg);
        this.msg = msg;
    }

    public UnauthorizedException(Throwable cause)
    {
        super(cause);
    }

    public UnauthorizedException(Throwable cause, String msg)
    {
        super(cause);
        this.msg = msg;
    }

    public UnauthorizedException(String message, Throwable cause, String msg)
    {
        super(message, cause);
        this.msg = msg;
    }

}
