/*
 * Interface extending protobuf's MessageLiteOrBuilder that declares no methods of its own.
 */
package gateway.v1;

import com.google.protobuf.MessageLiteOrBuilder;

public interface GatewayMessageOrBuilderA extends
        MessageLiteOrBuilder {
}
