/*
 * Parses small-class socket messages and routes them. socketMessage splits a raw JSON string into
 * its action and data, using an empty object when there is no data. manageMessage1 maps each
 * action to an entity type with the app's Gson and posts the result to the matching LiveData of
 * SmallClassWsViewModel. For vote results and teacher-ended activities it posts events on the bus
 * instead. send posts each value to the main looper, so values arrive in order instead of being
 * merged as with postValue.
 */
package com.eldetia.video.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.logi
import com.eldetia.libvideo.entity.AnswerCardResult
import com.eldetia.libvideo.entity.AssetsData
import com.eldetia.libvideo.entity.ChatAboutData
import com.eldetia.libvideo.entity.CountDown
import com.eldetia.libvideo.entity.FocusModeData
import com.eldetia.libvideo.entity.HandUpData
import com.eldetia.libvideo.entity.OtherData
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReceiveWSData
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.SmallClassAddUser
import com.eldetia.libvideo.entity.SmallClassInviteSpeak
import com.eldetia.libvideo.entity.SmallClassSocketEvent
import com.eldetia.libvideo.entity.SmallClassTeacherChangeMic
import com.eldetia.libvideo.entity.SmallClassTeamRank
import com.eldetia.libvideo.entity.StudentMoveData
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The action and data of one socket message, {"action": …, "data": {…}}; a message without an
 * action, or an unreadable one, is logged and gives null.
 */
fun socketMessage(json: String): Pair<String, JsonElement>? {
    // A parse failure, or a top level that is not an object such as an array, becomes null and is
    // then handled as a missing action.
    val message = try {
        JsonParser.parseString(json) as? JsonObject
    } catch (e: Throwable) {
        null
    }
    // The action must be a JSON primitive: a numeric action such as 3 is read as "3", while an
    // object action is rejected.
    val action = message?.get("action")?.takeIf { it.isJsonPrimitive }?.asString
    if (action == null) {
        logi { "socket message without action: $json" }
        return null
    }
    // Missing data, or data that is JSON null, becomes an empty object, so Gson returns an entity
    // with unset fields instead of null.
    val data: JsonElement = message.get("data")?.takeIf { !it.isJsonNull } ?: JsonObject()
    return action to data
}

/** Sets the value on the main thread in order, so that no value of the stream is dropped. */
private fun <T> MutableLiveData<T>.send(value: T) {
    // postValue keeps only the latest pending value, but here each value gets its own message, so
    // two messages in quick succession both reach observers. A new Handler is made on each call,
    // and all of them post to the same main-looper queue.
    Handler(Looper.getMainLooper()).post { this.value = value }
}

/**
 * Hands one message of the small-class socket, {"action": …, "data": {…}}, to the view model's
 * stream for its action; messages that only close or refresh an open dialog go out on the event
 * bus. Unknown actions and unreadable messages are logged and dropped.
 */
fun manageMessage1(json: String, viewModel: SmallClassWsViewModel) {
    // Unreadable messages have already been logged by socketMessage.
    val (action, data) = socketMessage(json) ?: return
    val gson = BaseApp.GSON
    // Actions grouped in one branch share an entity type and keep the action in ReceiveWSData, so
    // observers can tell them apart.
    when (action) {
        "chat", "gift" ->
            viewModel.receiveData.send(ReceiveWSData(action, gson.fromJson(data, ReceiveData::class.java)))

        "remove_user", "new_client_learn_notice", "refund_or_recycled", "small_class_start_team_pk", "live_start", "live_end" ->
            viewModel.importantData.send(ReceiveWSData(action, gson.fromJson(data, OtherData::class.java)))

        "hand_up", "hand_up_number" ->
            viewModel.handUpData.send(ReceiveWSData(action, gson.fromJson(data, HandUpData::class.java)))

        "release_vote", "h5_courseware_release", "classroom_exercise", "release_answer_sheet" ->
            viewModel.questionAboutData.send(ReceiveWSData(action, gson.fromJson(data, ReplayEventData::class.java)))

        "chat_delete", "forbid_chat" ->
            viewModel.chatAbout.send(ReceiveWSData(action, gson.fromJson(data, ChatAboutData::class.java)))

        "small_class_team_rank", "small_class_close_team_pk" ->
            viewModel.teamData.send(ReceiveWSData(action, gson.fromJson(data, SmallClassTeamRank::class.java)))

        "small_class_invite_speak" ->
            viewModel.inviteSpeak.send(ReceiveWSData(action, gson.fromJson(data, SmallClassInviteSpeak::class.java)))

        // The action is copied into the parsed event so observers can read which of these two
        // constants arrived.
        SmallClassSocketEvent.EVENT_SMALL_CLASS_BOARD, SmallClassSocketEvent.EVENT_SMALL_CLASS_MUTE ->
            viewModel.smallClassEventByTeacher.send(gson.fromJson(data, SmallClassSocketEvent::class.java).copy(event = action))

        "focus_mode" -> viewModel.focusModeData.send(gson.fromJson(data, FocusModeData::class.java))

        "assets" -> viewModel.assetsData.send(gson.fromJson(data, AssetsData::class.java))

        "small_class_add_user" -> viewModel.smallClassAddUser.send(gson.fromJson(data, SmallClassAddUser::class.java))

        "special_effects" -> viewModel.effectData.send(gson.fromJson(data, ReplayEventData::class.java))

        "redpacket" -> viewModel.redPacketData.send(gson.fromJson(data, RedPacketData::class.java))

        "teacher_change_mic" -> viewModel.teacherChangeMic.send(gson.fromJson(data, SmallClassTeacherChangeMic::class.java))

        "reward_integral" -> viewModel.rewardIntegral.send(gson.fromJson(data, AssetsData::class.java))

        "count_down" -> viewModel.countDown.send(gson.fromJson(data, CountDown::class.java))

        "student_move" -> viewModel.studentMove.send(gson.fromJson(data, StudentMoveData::class.java))

        "answer_sheet_result" -> viewModel.answerCardResult.send(gson.fromJson(data, AnswerCardResult::class.java))

        "vote_result" ->
            LiveEventBus.get<Any>("EVENT_REFRESH_SMALL_CLASS_VOTE").post(gson.fromJson(data, ReplayEventData::class.java))

        // The teacher ended the current exercise, answer sheet or vote.
        "submit_live_event" -> {
            // All three close events are posted, since this message is handled the same way
            // whichever activity ended.
            LiveEventBus.get<Any>("EVENT_CLOSE_H5").post(Unit)
            LiveEventBus.get<Any>("EVENT_CLOSE_ANSWER_SHEET").post(Unit)
            LiveEventBus.get<Any>("EVENT_CLOSE_SMALL_CLASS_VOTE").post(Unit)
        }

        else -> logi { "socket message not handled: $action" }
    }
}
