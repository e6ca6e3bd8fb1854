/*
 * Reply type with no fields: the body is parsed into it and nothing is kept.
 */
package com.velnoria.directory.model

class TrackingResponse
