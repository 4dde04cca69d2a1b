Procedure Check(Total) Export
    If Total < 0 Then
        Raise "Negative total";
    EndIf;
EndProcedure
