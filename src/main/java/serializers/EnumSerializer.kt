package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes an enum as its constant's name; a name it does not know (a newer server's value)
 * reads as the given default constant instead of failing.
 */
open class EnumSerializer<T : Enum<T>>(
    private val values: Array<T>,
    private val defaultValue: T
) : KSerializer<T> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(defaultValue.javaClass.name, PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(value.name)

    override fun deserialize(decoder: Decoder): T {
        val name = decoder.decodeString()
        return values.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: defaultValue
    }
}
