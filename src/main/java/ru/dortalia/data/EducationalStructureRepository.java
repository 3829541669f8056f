/*
 * Resolves a group id to its group, program or faculty by starting from the group held in the
 * shared handshake and walking upward through each parent link.
 */
package ru.dortalia.data;

import ru.dortalia.data.handshake.HandshakeManager;

public class EducationalStructureRepository {

    public Group getGroupById(int groupId) {
        return HandshakeManager.getHandshake().getGroupById(groupId);
    }

    public Program getProgramByGroupId(int groupId) {
        Group group = getGroupById(groupId);

        // An unknown group id stops the walk here, so every getter returns null rather than
        // throwing.
        if (group == null) return null;

        return group.getProgram();
    }

    public Faculty getFacultyByGroupId(int groupId) {
        Program program = getProgramByGroupId(groupId);

        if (program == null) return null;

        return program.getFaculty();
    }
}
