/*
 * Reads and writes BoardResponse as a JSON object, field by field, through Boolean, nullable
 * String and List of BoardEntry adapters taken from Moshi once, at construction. fromJson stores
 * each known key in a nullable local and skips unknown keys. It builds the response only after the
 * whole object is read, so a missing required key is reported at the end, while an explicit null
 * fails as soon as it is met. toJson writes the four keys in a fixed order.
 */
package com.beltavio.android.network.responses.gamification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class BoardResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BoardResponse>() {
  /**
   * The order of names here fixes the indices that selectName returns: pet_in_board is 0 and
   * pet_board is 3, matching the when branches below.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("pet_in_board", "pet_id", "board", "pet_board")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nullSafe()

  /**
   * The adapter is built from a parameterized List type so Moshi resolves the element adapter for
   * BoardEntry, and nonNull rejects a JSON null list.
   */
  private val listOfBoardEntryAdapter: JsonAdapter<List<BoardResponse.BoardEntry>> =
      moshi.adapter<List<BoardResponse.BoardEntry>>(
          Types.newParameterizedType(List::class.java, BoardResponse.BoardEntry::class.java)).nonNull()

  public override fun fromJson(reader: JsonReader): BoardResponse {
    var isPetInBoard: Boolean? = null
    var petId: String? = null
    var board: List<BoardResponse.BoardEntry>? = null
    var petBoard: List<BoardResponse.BoardEntry>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          isPetInBoard = booleanAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'isPetInBoard' was null at ${reader.path}")
        }
        1 -> {
          // pet_id is the only field here that may be null or absent, and either case leaves petId
          // null.
          petId = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          board = listOfBoardEntryAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'board' was null at ${reader.path}")
        }
        3 -> {
          petBoard = listOfBoardEntryAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'petBoard' was null at ${reader.path}")
        }
      }
    }
    reader.endObject()
    return BoardResponse(
        isPetInBoard = isPetInBoard
            ?: throw JsonDataException("Required property 'isPetInBoard' missing at ${reader.path}"),
        petId = petId,
        board = board ?: throw JsonDataException("Required property 'board' missing at ${reader.path}"),
        petBoard = petBoard
            ?: throw JsonDataException("Required property 'petBoard' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: BoardResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pet_in_board")
    booleanAdapter.toJson(writer, value.isPetInBoard)
    writer.name("pet_id")
    nullableStringAdapter.toJson(writer, value.petId)
    writer.name("board")
    listOfBoardEntryAdapter.toJson(writer, value.board)
    writer.name("pet_board")
    listOfBoardEntryAdapter.toJson(writer, value.petBoard)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(BoardResponse)"
}
