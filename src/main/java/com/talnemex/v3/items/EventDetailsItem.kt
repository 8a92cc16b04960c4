package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.util.Date

/**
 * An event with its channel and program, and the program's other airings on that channel: the
 * coming ones and the recorded ones.
 */
data class EventDetailsItem(
        val info: ProgramEventInfoItem,
        val channel: ChannelDetailsItem,
        val program: ProgramItem?,
        val futureEvents: List<ProgramEventItem> = emptyList(),
        val availableCatchups: List<ProgramEventItem> = emptyList()
) : WithId {
    override val id: String get() = info.id

    /**
     * What plays for this event: the recording of a catch-up, the channel live while it is on
     * air, nothing before it starts or once it is gone.
     */
    val playableInfo: PlayableContentInfo?
        get() = when (info.type) {
            EventType.CATCHUP -> channel.playableInfo.copy(
                    content = PlayableContent(
                            id = info.id,
                            slug = info.id,
                            type = PlayableContent.Type.CATCHUP,
                            allowedDrms = channel.playableInfo.content.allowedDrms,
                            logo = channel.info.logo,
                            preview = info.preview,
                            title = info.name,
                            subtitle = channel.info.name,
                            parentId = channel.id
                    )
            )
            EventType.CURRENT -> channel.playableInfo
            else -> null
        }

    fun copyWithValidType(now: Date): EventDetailsItem = copy(
            info = info.copyWithValidType(now),
            futureEvents = futureEvents.map { it.copyWithValidType(now) },
            availableCatchups = availableCatchups.map { it.copyWithValidType(now) }
    )
}
