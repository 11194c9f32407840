/*
 * Configures a DiagnosticEventsConfiguration protobuf builder through Kotlin property assignments
 * and then builds the message. The companion's create wraps a builder, the write-only properties
 * forward each value into it, and build returns a message with the assigned fields. Reading any
 * property throws UnsupportedOperationException.
 */
package gateway.v1

/**
 * Kotlin DSL for setting the fields of a DiagnosticEventsConfiguration builder; properties are write-only.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class DiagnosticEventsConfigurationDsl private constructor(
  private val _builder: gateway.v1.NativeConfigurationOuterClass.DiagnosticEventsConfiguration.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun create(builder: gateway.v1.NativeConfigurationOuterClass.DiagnosticEventsConfiguration.Builder): DiagnosticEventsConfigurationDsl = DiagnosticEventsConfigurationDsl(builder)
  }

  /**
   * build leaves the wrapped builder usable, so later assignments show up in any later build.
   */
  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun build(): gateway.v1.NativeConfigurationOuterClass.DiagnosticEventsConfiguration = _builder.build()

  public var ttmEnabled: kotlin.Boolean
    @kotlin.jvm.JvmName("getTtmEnabled")
    get() = throw UnsupportedOperationException(
      "Property ttmEnabled does not have a getter."
    )
    @kotlin.jvm.JvmName("setTtmEnabled")
    set(value) {
      _builder.setTtmEnabled(value)
    }

  /**
   * Interval and size limits are forwarded without checks, and nothing here requires them to be
   * positive or consistent with each other.
   */
  public var maxBatchIntervalMs: kotlin.Int
    @kotlin.jvm.JvmName("getMaxBatchIntervalMs")
    get() = throw UnsupportedOperationException(
      "Property maxBatchIntervalMs does not have a getter."
    )
    @kotlin.jvm.JvmName("setMaxBatchIntervalMs")
    set(value) {
      _builder.setMaxBatchIntervalMs(value)
    }

  public var maxBatchSize: kotlin.Int
    @kotlin.jvm.JvmName("getMaxBatchSize")
    get() = throw UnsupportedOperationException(
      "Property maxBatchSize does not have a getter."
    )
    @kotlin.jvm.JvmName("setMaxBatchSize")
    set(value) {
      _builder.setMaxBatchSize(value)
    }

  /**
   * enabled and ttmEnabled are separate fields, and setting one leaves the other at whatever the
   * builder already held.
   */
  public var enabled: kotlin.Boolean
    @kotlin.jvm.JvmName("getEnabled")
    get() = throw UnsupportedOperationException(
      "Property enabled does not have a getter."
    )
    @kotlin.jvm.JvmName("setEnabled")
    set(value) {
      _builder.setEnabled(value)
    }
}
