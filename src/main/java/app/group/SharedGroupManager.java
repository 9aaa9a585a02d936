/*
 * Manages one shared group across two repositories. createSharedGroup builds it in memory, and
 * saveCurrentGroup adds it to the database while deleteCurrentGroup deletes it from there; each
 * step reports to the GroupCallback. The in-memory repository is the state shared between these
 * calls, and only its first group is used. The methods have the Kotlin suspend shape but return
 * Unit.INSTANCE directly without using the continuation.
 */
package app.group;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import app.data.GroupDBRepository;
import app.memory.GroupInMemoryRepository;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class SharedGroupManager {
   /**
    * createSharedGroup clears this repository before adding, which leaves one group there.
    */
   private final GroupInMemoryRepository groupInMemoryRepository;
   private final GroupDBRepository groupDBRepository;
   private final SharedGroupManager.GroupCallback callback;
   private static final SharedGroupManager.Companion companion = new SharedGroupManager.Companion();

   public SharedGroupManager(GroupInMemoryRepository groupInMemoryRepository, GroupDBRepository groupDBRepository, SharedGroupManager.GroupCallback callback) {
      this.groupInMemoryRepository = groupInMemoryRepository;
      this.groupDBRepository = groupDBRepository;
      this.callback = callback;
   }

   public final Object deleteCurrentGroup(Continuation<? super Unit> completion) {
      // With no group created, neither the database nor the callback is called.
      GroupDBModel sharedGroup = (GroupDBModel) kotlin.collections.CollectionsKt.firstOrNull(this.groupInMemoryRepository.getGroups());
      if (sharedGroup != null) {
         // The in-memory copy is not removed.
         this.groupDBRepository.deleteGroup(sharedGroup);
         this.callback.onGroupDeleted();
      }

      return Unit.INSTANCE;
   }

   /**
    * Stores the shared group made by createSharedGroup on this device (the next sync sends it to the
    * team) and reports onGroupCreated; with none made, nothing happens.
    */
   public final Object saveCurrentGroup(Continuation<? super Unit> completion) {
      GroupDBModel sharedGroup = (GroupDBModel) kotlin.collections.CollectionsKt.firstOrNull(this.groupInMemoryRepository.getGroups());
      if (sharedGroup != null) {
         this.groupDBRepository.addGroup(sharedGroup);
         this.callback.onGroupCreated();
      }

      return Unit.INSTANCE;
   }

   public final Object createSharedGroup(Continuation<? super Unit> completion) {
      GroupDBModel groupDBModel = new GroupDBModel("Shared Group");
      groupDBModel.setShared(true);
      // Clearing first makes the new group the one that firstOrNull returns in the other two
      // methods.
      this.groupInMemoryRepository.clear();
      this.groupInMemoryRepository.addGroup(groupDBModel);
      // This is reported before anything is stored, because persistence waits for
      // saveCurrentGroup.
      this.callback.onSharedGroupCreated(groupDBModel);
      return Unit.INSTANCE;
   }

   private static final class Companion {
      private Companion() {
      }
   }

   public interface GroupCallback {
      void onGroupDeleted();

      void onGroupCreated();

      void onSharedGroupCreated(GroupDBModel group);
   }
}
