package com.fenvoto.di.xml;

/**
 * The Class XMLWizardException.
 */
public class XMLWizardException extends RuntimeException
{

    /**
     * Fixed serialization id; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 8815738099633985756L;

    /** The cause */
    private final Throwable cause;

    /**
     * Instantiates a new XML wizard exception.
     */
    protected XMLWizardException()
    {
        // Delegates with an empty message and no cause, so getMessage() returns "".
        this("", null);
    }

    /**
     * Instantiates a new XML wizard exception.
     * 
     * @param message
     *            the message
     * @param cause
     *            the cause
     */
    public XMLWizardException(final String message, final Throwable cause)
    {
        // Message is "message" alone, or "message : causeMessage" when a cause is given; e.g.
        // ("Parse failed", IOException("eof")) gives "Parse failed : eof".
        super(message + (cause == null ? "" : " " + ": " + cause.getMessage()));
        this.cause = cause;
    }

    /**
     * Instantiates a new XML wizard exception.
     * 
     * @param message
     *            the message
     */
    public XMLWizardException(final String message)
    {
        this(message, null);
    }

    /**
     * Instantiates a new XML wizard exception.
     * 
     * @param cause
     *            the cause
     */
    public XMLWizardException(final Throwable cause)
    {
        this("", cause);
    }

    /**
     * Gets the cause.
     * 
     * @return the cause
     */
    @Override
    public Throwable getCause()
    {
        // Returns the cause kept by this class, or null when none was given.
        return cause;
    }
}
