/*
 * Declares the stored schema in code: buildModelBytes records eight entities with their
 * properties, eleven indexes and four relations into one ModelBuilder and serializes it, and
 * builder() wraps those bytes in a BoxStoreBuilder and registers the matching EntityInfo for each
 * entity. The numbers are cross-linked: the last*Id calls repeat the highest ids in use, each
 * lastPropertyId repeats its entity's top property, and each relation repeats its target entity's
 * pair, so a change in one place must be mirrored in the others.
 */
package com.allavik.lib.database.dao;

/**
 * Builds the serialized model for eight entities and pairs each one with its EntityInfo.
 */
public class MyObjectBox {
  /**
   * Returns the builder without opening a store. Every entity described in buildModelBytes gets
   * its EntityInfo registered here.
   */
  public static io.objectbox.BoxStoreBuilder builder() {
    // The bytes are built first because BoxStoreBuilder takes them in its constructor; the
    // EntityInfo registrations then follow the build order below, entity ids 1, 2, 3, 8, 4, 5, 6,
    // 7, rather than numeric order.
    io.objectbox.BoxStoreBuilder modelBuilder = new io.objectbox.BoxStoreBuilder(buildModelBytes());
        modelBuilder.entity(AllavikUserEntityInfo.__INSTANCE);
        modelBuilder.entity(InvitationEntityInfo.__INSTANCE);
        // UserProfile, Said, Peer and UserSettings expose their EntityInfo through a field named
        // instance and the other four through __INSTANCE, so each reference must use the name its
        // own class declares.
        modelBuilder.entity(UserProfileEntityInfo.instance);
        modelBuilder.entity(SaidEntityInfo.instance);
        modelBuilder.entity(CommentEntityInfo.__INSTANCE);
        modelBuilder.entity(PeerEntityInfo.instance);
        modelBuilder.entity(MomentEntityInfo.__INSTANCE);
        modelBuilder.entity(UserSettingsEntityInfo.instance);
    return modelBuilder;
  }

  private static byte[] buildModelBytes() {
    // One ModelBuilder collects the whole model; entityBuilder and propertyBuilder are reused
    // handles that point at whichever entity or property is being described.
    io.objectbox.ModelBuilder builder = new io.objectbox.ModelBuilder();
  
  // entities
    io.objectbox.ModelBuilder.EntityBuilder entityBuilder;
    // Calls on propertyBuilder apply to the property created by the latest property(...) call, so
    // an id, flags or indexId line moved under another property would attach to that property
    // instead.
    io.objectbox.ModelBuilder.PropertyBuilder propertyBuilder;
  
  
    // Each last*Id call repeats the highest id handed out so far, together with its uid. Entity 8
    // is Said, index 11 is Said.updateTime, and relation 4 is Moment.comments. A new entity, index
    // or relation takes the next id and moves the matching call forward.
    builder.lastEntityId(8,3073856396657734013L);
    // Index ids 1 to 11 are each used once: 1 to 5 in AllavikUser, 6 in Comment, 7 to 9 in Peer,
    // 10 in Moment and 11 in Said.
    builder.lastIndexId(11,3879286055915820271L);
    // Relations 1 to 3 are AllavikUser's peers, moments and invitations; 4 belongs to Moment.
    builder.lastRelationId(4,2485088523988855491L);
  
  
  // entity AllavikUser
    entityBuilder = builder.entity("AllavikUser");
    // Each id comes with a long uid that ties the entity or property in a stored database to this
    // model. Once assigned, a pair stays fixed, and the same pair reappears wherever the item is
    // referenced.
    entityBuilder.id(1,1165995489130713815L);
    // Repeats the id and uid of profileId, the highest property of this entity (6).
    entityBuilder.lastPropertyId(6,3084933647784325888L);
    // Only AllavikUser and Peer set entity flags, both to 1; the other six entities leave them
    // unset.
    entityBuilder.flags(1);
  
    // property AllavikUser.id
      propertyBuilder = entityBuilder.property("id",6);
      // In every entity the id property is property 1 with type code 6 and flags 1, and no other
      // property uses flags 1.
      propertyBuilder.id(1,7176452360663334301L);
      propertyBuilder.flags(1);
    // property AllavikUser.emAccount
      propertyBuilder = entityBuilder.property("emAccount",9);
      propertyBuilder.id(2,3221840412075385987L);
      // Flags 2048 appear only on properties that also get an indexId: the emAccount, phoneNumber
      // and email strings and Comment.sequence.
      propertyBuilder.flags(2048);
      // Index ids are numbered across all entities, not per entity. Here they run from 1 to 5 for
      // AllavikUser.
      propertyBuilder.indexId(1,6434658388280527419L);
    // property AllavikUser.phoneNumber
      propertyBuilder = entityBuilder.property("phoneNumber",9);
      propertyBuilder.id(3,9164741202674971920L);
      propertyBuilder.flags(2048);
      propertyBuilder.indexId(2,3810888080789398855L);
    // property AllavikUser.email
      propertyBuilder = entityBuilder.property("email",9);
      propertyBuilder.id(4,2509592241541670236L);
      propertyBuilder.flags(2048);
      propertyBuilder.indexId(3,8719018808389785467L);
    // property AllavikUser.settingsId
      propertyBuilder = entityBuilder.property("settingsId","UserSettings","settings",11);
      propertyBuilder.id(5,6736765660482183264L);
      // Flags 1548 appear only on these three target-naming properties, and each one also gets its
      // own index.
      propertyBuilder.flags(1548);
      propertyBuilder.indexId(4,7411170317181329733L);
    // property AllavikUser.profileId
      propertyBuilder = entityBuilder.property("profileId","UserProfile","profile",11);
      propertyBuilder.id(6,3084933647784325888L);
      propertyBuilder.flags(1548);
      // Index 5 is the last of AllavikUser's five indexes.
      propertyBuilder.indexId(5,7643963966682049419L);
  
    // The arguments are the relation name, relation id and uid, then the target entity's id and
    // uid. peers points at Peer (5), moments at Moment (6) and invitations at Invitation (2), and
    // each target pair must equal that entity's own id call.
    entityBuilder.relation("peers",1,6224717364489027449L,5,20285185080556517L);
    entityBuilder.relation("moments",2,2337949289838126960L,6,7929963176465395540L);
    entityBuilder.relation("invitations",3,8606807961624131532L,2,3083333722681034669L);
  
    // entityDone closes AllavikUser; every call since builder.entity belongs to it, and the next
    // builder.entity starts a new entityBuilder.
    entityBuilder.entityDone();
  
  
  // entity Invitation
    entityBuilder = builder.entity("Invitation");
    entityBuilder.id(2,3083333722681034669L);
    // Repeats the id and uid of allowed, the last Invitation property (9).
    entityBuilder.lastPropertyId(9,4427452006917881639L);
  
    // property Invitation.id
      propertyBuilder = entityBuilder.property("id",6);
      // Invitation declares no indexes, so it adds nothing to the index count.
      propertyBuilder.id(1,2331260829418027841L);
      propertyBuilder.flags(1);
    // property Invitation.timestamp
      propertyBuilder = entityBuilder.property("timestamp",6);
      propertyBuilder.id(2,8607773961027017370L);
      // Invitation's timestamp, gender, notified and allowed carry flags 4, while its four string
      // properties carry no flags.
      propertyBuilder.flags(4);
    // property Invitation.emAccount
      propertyBuilder = entityBuilder.property("emAccount",9);
      // Unlike the emAccount properties of AllavikUser, Peer and Moment, this one has no flags and
      // no index.
      propertyBuilder.id(3,2761753395561103007L);
    // property Invitation.name
      propertyBuilder = entityBuilder.property("name",9);
      propertyBuilder.id(4,2882995901042472344L);
    // property Invitation.avatar
      propertyBuilder = entityBuilder.property("avatar",9);
      propertyBuilder.id(5,33061982213522434L);
    // property Invitation.gender
      propertyBuilder = entityBuilder.property("gender",5);
      propertyBuilder.id(6,582862006790380590L);
      propertyBuilder.flags(4);
    // property Invitation.university
      propertyBuilder = entityBuilder.property("university",9);
      propertyBuilder.id(7,8724422271915206761L);
    // property Invitation.notified
      propertyBuilder = entityBuilder.property("notified",1);
      propertyBuilder.id(8,5320163787837463001L);
      propertyBuilder.flags(4);
    // property Invitation.allowed
      propertyBuilder = entityBuilder.property("allowed",1);
      propertyBuilder.id(9,4427452006917881639L);
      propertyBuilder.flags(4);
  
    entityBuilder.entityDone();
  
  
  // entity UserProfile
    entityBuilder = builder.entity("UserProfile");
    // UserProfile has no indexes or relations of its own; AllavikUser.profileId and Peer.profileId
    // both name it as their target.
    entityBuilder.id(3,3359130642757389075L);
    // Repeats the id and uid of signature, the last UserProfile property (8).
    entityBuilder.lastPropertyId(8,918551486353197541L);
  
    // property UserProfile.id
      propertyBuilder = entityBuilder.property("id",6);
      propertyBuilder.id(1,700393506556477422L);
      propertyBuilder.flags(1);
    // property UserProfile.nickname
      propertyBuilder = entityBuilder.property("nickname",9);
      propertyBuilder.id(2,5667739076757553472L);
    // property UserProfile.avatar
      propertyBuilder = entityBuilder.property("avatar",9);
      propertyBuilder.id(3,2858645123247513803L);
    // property UserProfile.gender
      propertyBuilder = entityBuilder.property("gender",5);
      propertyBuilder.id(4,8294204399391675975L);
      // Apart from id, gender is UserProfile's only flagged property; birthday uses type code 9,
      // like nickname and signature.
      propertyBuilder.flags(4);
    // property UserProfile.birthday
      propertyBuilder = entityBuilder.property("birthday",9);
      propertyBuilder.id(5,8576585145028135250L);
    // property UserProfile.university
      propertyBuilder = entityBuilder.property("university",9);
      propertyBuilder.id(6,5641708883830411960L);
    // property UserProfile.momentCover
      propertyBuilder = entityBuilder.property("momentCover",9);
      propertyBuilder.id(7,6086140197886737382L);
    // property UserProfile.signature
      propertyBuilder = entityBuilder.property("signature",9);
      propertyBuilder.id(8,918551486353197541L);
  
    entityBuilder.entityDone();
  
  
  // entity Said
    entityBuilder = builder.entity("Said");
    // Said holds entity id 8, the value lastEntityId repeats, though it is built fourth. Ids are
    // assigned, not positional.
    entityBuilder.id(8,3073856396657734013L);
    // Repeats the id and uid of updateTime, Said's last property (3).
    entityBuilder.lastPropertyId(3,2482907766954285772L);
  
    // property Said.id
      propertyBuilder = entityBuilder.property("id",6);
      // Said has three properties: id, content and the indexed updateTime.
      propertyBuilder.id(1,2722514889671553291L);
      propertyBuilder.flags(1);
    // property Said.content
      propertyBuilder = entityBuilder.property("content",9);
      propertyBuilder.id(2,7962399505342116505L);
    // property Said.updateTime
      propertyBuilder = entityBuilder.property("updateTime",10);
      propertyBuilder.id(3,2482907766954285772L);
      // updateTime is the only property in the model with type code 10 and flags 8.
      propertyBuilder.flags(8);
      // Index 11 is the highest index id and matches lastIndexId.
      propertyBuilder.indexId(11,3879286055915820271L);
  
    entityBuilder.entityDone();
  
  
  // entity Comment
    entityBuilder = builder.entity("Comment");
    entityBuilder.id(4,666985717121291619L);
    // Repeats the id and uid of removed, the last Comment property (10).
    entityBuilder.lastPropertyId(10,8196367292313798475L);
  
    // property Comment.id
      propertyBuilder = entityBuilder.property("id",6);
      propertyBuilder.id(1,1922578275121334806L);
      propertyBuilder.flags(1);
    // property Comment.commentId
      propertyBuilder = entityBuilder.property("commentId",6);
      // commentId and momentId are plain numbers with flags 4 and no index, separate from id and
      // from Moment.comments.
      propertyBuilder.id(2,7145431140544925578L);
      propertyBuilder.flags(4);
    // property Comment.momentId
      propertyBuilder = entityBuilder.property("momentId",6);
      propertyBuilder.id(3,8252259339989747512L);
      propertyBuilder.flags(4);
    // property Comment.firstComment
      propertyBuilder = entityBuilder.property("firstComment",1);
      propertyBuilder.id(4,8832087629688899749L);
      propertyBuilder.flags(4);
    // property Comment.sequence
      propertyBuilder = entityBuilder.property("sequence",9);
      propertyBuilder.id(5,8526715541935155550L);
      // sequence is the only indexed property in Comment.
      propertyBuilder.flags(2048);
      // Takes index id 6, following AllavikUser's 1 to 5.
      propertyBuilder.indexId(6,7464075184949138976L);
    // property Comment.timestamp
      propertyBuilder = entityBuilder.property("timestamp",6);
      propertyBuilder.id(6,5499146302353416303L);
      propertyBuilder.flags(4);
    // property Comment.targetEMAccount
      propertyBuilder = entityBuilder.property("targetEMAccount",9);
      propertyBuilder.id(7,598666729142973193L);
    // property Comment.replyEMAccount
      propertyBuilder = entityBuilder.property("replyEMAccount",9);
      propertyBuilder.id(8,6103560407842961786L);
    // property Comment.content
      propertyBuilder = entityBuilder.property("content",9);
      propertyBuilder.id(9,749906608145797790L);
    // property Comment.removed
      propertyBuilder = entityBuilder.property("removed",1);
      propertyBuilder.id(10,8196367292313798475L);
      propertyBuilder.flags(4);
  
    entityBuilder.entityDone();
  
  
  // entity Peer
    entityBuilder = builder.entity("Peer");
    // Peer, entity 5, is the target of AllavikUser.peers and, like AllavikUser, sets entity flags
    // 1.
    entityBuilder.id(5,20285185080556517L);
    // Repeats the id and uid of profileId, the last Peer property (10).
    entityBuilder.lastPropertyId(10,4454337647693266685L);
    entityBuilder.flags(1);
  
    // property Peer.id
      propertyBuilder = entityBuilder.property("id",6);
      propertyBuilder.id(1,836626789100454096L);
      propertyBuilder.flags(1);
    // property Peer.emAccount
      propertyBuilder = entityBuilder.property("emAccount",9);
      propertyBuilder.id(2,2257471652909340817L);
      propertyBuilder.flags(2048);
      // Peer's indexes continue after Comment's 6: 7 for emAccount here and 8 for email.
      propertyBuilder.indexId(7,6681218047472562496L);
    // property Peer.email
      propertyBuilder = entityBuilder.property("email",9);
      propertyBuilder.id(3,6423116980301356316L);
      propertyBuilder.flags(2048);
      propertyBuilder.indexId(8,7878748975887213427L);
    // property Peer.successTimestamp
      propertyBuilder = entityBuilder.property("successTimestamp",6);
      propertyBuilder.id(4,4897158700872312621L);
      // successTimestamp and confidence are the only properties with flags 2; the other non-id
      // properties with type codes 1, 5 or 6 use flags 4.
      propertyBuilder.flags(2);
    // property Peer.peerState
      propertyBuilder = entityBuilder.property("peerState",5);
      propertyBuilder.id(5,6380492768926373981L);
      propertyBuilder.flags(4);
    // property Peer.remark
      propertyBuilder = entityBuilder.property("remark",9);
      propertyBuilder.id(6,9219442571795644705L);
    // property Peer.confidence
      propertyBuilder = entityBuilder.property("confidence",5);
      propertyBuilder.id(7,979661038492101717L);
      propertyBuilder.flags(2);
    // property Peer.peerContent
      propertyBuilder = entityBuilder.property("peerContent",9);
      propertyBuilder.id(8,6982359951417870218L);
    // property Peer.selfContent
      propertyBuilder = entityBuilder.property("selfContent",9);
      propertyBuilder.id(9,3119644723923278864L);
    // property Peer.profileId
      propertyBuilder = entityBuilder.property("profileId","UserProfile","profile",11);
      // Same four-argument form, type code 11 and flags 1548 as AllavikUser.profileId, but with
      // Peer's own property id and uid.
      propertyBuilder.id(10,4454337647693266685L);
      propertyBuilder.flags(1548);
      // Peer.profileId targets UserProfile like AllavikUser.profileId, but keeps its own index id
      // (9).
      propertyBuilder.indexId(9,5141340997656950158L);
  
    entityBuilder.entityDone();
  
  
  // entity Moment
    entityBuilder = builder.entity("Moment");
    // Moment is entity 6 with fifteen properties, one index and the comments relation.
    entityBuilder.id(6,7929963176465395540L);
    // Repeats the id and uid of authority, the last Moment property (15).
    entityBuilder.lastPropertyId(15,8943923715665048068L);
  
    // property Moment.id
      propertyBuilder = entityBuilder.property("id",6);
      propertyBuilder.id(1,4315092716753319331L);
      propertyBuilder.flags(1);
    // property Moment.momentId
      propertyBuilder = entityBuilder.property("momentId",6);
      // momentId, timestamp and authority carry flags 4, and emAccount below is Moment's only
      // indexed property.
      propertyBuilder.id(2,5325077998355634367L);
      propertyBuilder.flags(4);
    // property Moment.emAccount
      propertyBuilder = entityBuilder.property("emAccount",9);
      propertyBuilder.id(3,4998243930204397902L);
      propertyBuilder.flags(2048);
      propertyBuilder.indexId(10,2425761315979218661L);
    // property Moment.timestamp
      propertyBuilder = entityBuilder.property("timestamp",6);
      propertyBuilder.id(4,5163942103021838689L);
      propertyBuilder.flags(4);
    // property Moment.content
      propertyBuilder = entityBuilder.property("content",9);
      propertyBuilder.id(5,2241535730667747286L);
    // property Moment.picture0
      propertyBuilder = entityBuilder.property("picture0",9);
      // picture0 to picture8 are nine separate properties with ids 6 to 14 and no flags; a
      // property added after authority would take id 16 and become the new lastPropertyId.
      propertyBuilder.id(6,8695122162621280691L);
    // property Moment.picture1
      propertyBuilder = entityBuilder.property("picture1",9);
      propertyBuilder.id(7,3091807399119875406L);
    // property Moment.picture2
      propertyBuilder = entityBuilder.property("picture2",9);
      propertyBuilder.id(8,7912321822542589592L);
    // property Moment.picture3
      propertyBuilder = entityBuilder.property("picture3",9);
      propertyBuilder.id(9,3348175594675072419L);
    // property Moment.picture4
      propertyBuilder = entityBuilder.property("picture4",9);
      propertyBuilder.id(10,6049231209513628637L);
    // property Moment.picture5
      propertyBuilder = entityBuilder.property("picture5",9);
      propertyBuilder.id(11,257180846790897703L);
    // property Moment.picture6
      propertyBuilder = entityBuilder.property("picture6",9);
      propertyBuilder.id(12,275647907954176659L);
    // property Moment.picture7
      propertyBuilder = entityBuilder.property("picture7",9);
      propertyBuilder.id(13,6748095284201329140L);
    // property Moment.picture8
      propertyBuilder = entityBuilder.property("picture8",9);
      propertyBuilder.id(14,1660055830197632076L);
    // property Moment.authority
      propertyBuilder = entityBuilder.property("authority",5);
      propertyBuilder.id(15,8943923715665048068L);
      propertyBuilder.flags(4);
  
    // Relation 4 targets Comment (4). Its id and uid match lastRelationId, and the trailing 4 in
    // MomentEntityInfo.comments.
    entityBuilder.relation("comments",4,2485088523988855491L,4,666985717121291619L);
  
    // Each entityDone closes the entity opened just before it; only UserSettings remains after
    // Moment.
    entityBuilder.entityDone();
  
  
  // entity UserSettings
    entityBuilder = builder.entity("UserSettings");
    // UserSettings, entity 7, is the target that AllavikUser.settingsId names; it has no indexes
    // or relations, and all six of its non-id properties carry flags 4.
    entityBuilder.id(7,3438755850411025905L);
    // Repeats the id and uid of matchStatus, the last UserSettings property (7).
    entityBuilder.lastPropertyId(7,9087874083482347094L);
  
    // property UserSettings.id
      propertyBuilder = entityBuilder.property("id",6);
      propertyBuilder.id(1,1393012202175022050L);
      propertyBuilder.flags(1);
    // property UserSettings.notifyMsgBackground
      propertyBuilder = entityBuilder.property("notifyMsgBackground",1);
      // The notify properties share type code 1 with Invitation.notified and allowed and with
      // Comment.firstComment and removed.
      propertyBuilder.id(2,2675528687276426672L);
      propertyBuilder.flags(4);
    // property UserSettings.notifyMsgDetail
      propertyBuilder = entityBuilder.property("notifyMsgDetail",1);
      propertyBuilder.id(3,5712122574925686397L);
      propertyBuilder.flags(4);
    // property UserSettings.notifySoundPlay
      propertyBuilder = entityBuilder.property("notifySoundPlay",1);
      propertyBuilder.id(4,1383293174518228187L);
      propertyBuilder.flags(4);
    // property UserSettings.notifyVibrate
      propertyBuilder = entityBuilder.property("notifyVibrate",1);
      propertyBuilder.id(5,2258557299171242518L);
      propertyBuilder.flags(4);
    // property UserSettings.intentGender
      propertyBuilder = entityBuilder.property("intentGender",5);
      propertyBuilder.id(6,8676247877005108661L);
      propertyBuilder.flags(4);
    // property UserSettings.matchStatus
      propertyBuilder = entityBuilder.property("matchStatus",5);
      propertyBuilder.id(7,9087874083482347094L);
      propertyBuilder.flags(4);
  
    // build runs only after this last entityDone, so every entity is complete when the model is
    // serialized.
    entityBuilder.entityDone();
  
    // Serializes every entity closed by entityDone above into the bytes passed to BoxStoreBuilder.
    return builder.build();
  }
}
