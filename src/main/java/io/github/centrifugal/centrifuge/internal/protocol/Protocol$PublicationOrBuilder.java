/*
 * A protobuf-lite read interface that adds nothing to MessageLiteOrBuilder.
 */
package io.github.centrifugal.centrifuge.internal.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public interface Protocol$PublicationOrBuilder extends MessageLiteOrBuilder {
}
