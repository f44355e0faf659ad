/*
 * Error raised when the server's result reports failure; it carries the server's message.
 */
package com.telvono.jy.http

class ResponseException constructor(message: String) : RuntimeException(message)
