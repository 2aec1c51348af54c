/*
 * Five log levels in ascending severity; Logger filters by comparing their ordinals.
 */
package com.up366.common.log;

public enum LogLevel
{
    VERBOSE, DEBUG, INFO, WARN, ERROR;

    /**
     * Maps 0 to 4 to the constants in declaration order; any other number, such as 7 or -1, yields
     * ERROR.
     */
    public LogLevel getLogLevel(int i)
    {
        switch(i)
        {
            case 0:
                return VERBOSE;

            case 1:
                return DEBUG;

            case 2:
                return INFO;

            case 3:
                return WARN;

            case 4:
                return ERROR;
        }

        return ERROR;
    }
}
