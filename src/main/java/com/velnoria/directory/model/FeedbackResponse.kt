/*
 * Reply type with no fields: whatever body the server sends is parsed into it and nothing is kept.
 */
package com.velnoria.directory.model

class FeedbackResponse
