/*
 * Lists six error kinds; their ordinals follow the declaration order below.
 */
package com.zentarix.client.model;

public enum ErrorCode
{
    ERR_UNKNOWN,
    ERR_NETW_ACCESS,
    ERR_PROTOCOL,
    ERR_REPLY,
    ERR_LOGICAL,
    ERR_EXCEPTION
}
