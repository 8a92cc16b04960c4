package com.talnemex.adapters

/**
 * Marks an object whose methods the layouts bound to it call on clicks and other events.
 */
interface IEventHandler
